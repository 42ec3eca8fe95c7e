package online.ho.Utils;

/**
 * What a screen tells PermissionHelper: which permissions it needs, under which request code, and
 * what to do once they are all granted or one is refused.
 */
public interface PermissionInterface {

    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
