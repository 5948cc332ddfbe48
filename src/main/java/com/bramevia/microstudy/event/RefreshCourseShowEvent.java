/*
 * An empty class with no fields or methods; an instance carries nothing but its type.
 */
package com.bramevia.microstudy.event;

public class RefreshCourseShowEvent {
}
