/*
 * Holds the study tab's category tree, two levels deep: each top-level TypeTreeBean lists
 * ChildrenBean entries, and a child has no children list of its own. All ids are text, matching
 * the String typeId that RequestNet's study-file calls send.
 */
package com.bramevia.microstudy.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * The study tab's category tree (top-level typeTree): each category with its child categories.
 */
public class StudyDiliCategoryEntity {

    private int code;
    private String msg;
    private List<TypeTreeBean> typeTree;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<TypeTreeBean> getTypeTree() {
        return typeTree;
    }

    public static class TypeTreeBean {
        private String id;
        private String typeName;
        private String nodeType;
        private List<ChildrenBean> children;

        public String getId() {
            return id;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getNodeType() {
            return nodeType;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        /**
         * A child category. Serializable: the list of them goes into a fragment's arguments.
         */
        public static class ChildrenBean implements Serializable {
            /**
             * Only the child type is Serializable, and its fields are all Strings, so a child
             * serializes without needing any other type. TypeTreeBean is not Serializable and
             * cannot go the same way.
             */
            private String id;
            private String typeName;
            private String nodeType;

            public String getId() {
                return id;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getNodeType() {
                return nodeType;
            }
        }
    }
}
