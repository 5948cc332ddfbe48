/*
 * Holds a response listing each system together with its departments, and both are typed as
 * DepartmentBean. Only data has a getter, so code and msg are set but never read here.
 */
package com.bramevia.microstudy.entitys;

import java.util.List;

/**
 * Course filters: each system with its departments.
 */
public class ArchitectureEntity {

    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private DepartmentBean system;//体系，与部门同形：id, title
        private List<DepartmentBean> departments;

        public DepartmentBean getSystem() {
            return system;
        }

        public List<DepartmentBean> getDepartments() {
            return departments;
        }

        public static class DepartmentBean extends DepartmentEntity {

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * Writes the snake_case parent_id into the inherited parentId field. No matching
             * getter is declared here.
             */
            public void setParent_id(int parent_id) {
                this.parentId = parent_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
