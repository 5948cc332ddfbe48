/*
 * Stand-in for PermissionsDispatcher 2.x's PermissionRequest (com.github.hotchemi:permissionsdispatcher):
 * handed to a rationale method to go on with or drop a permission request.
 */
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
