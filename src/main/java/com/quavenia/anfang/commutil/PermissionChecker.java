package com.quavenia.anfang.commutil;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 用于检查应用程序权限。
 */
public class PermissionChecker {
    private final Context context;

    /**
     * 构造函数。
     *
     * @param context 应用程序上下文
     */
    public PermissionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 检查是否缺少指定的权限。
     *
     * @param permissions 需要检查的权限列表
     * @return 如果缺少任何权限，则返回 true；否则返回 false
     */
    public boolean lacksPermission(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查单个权限是否被拒绝。
     *
     * @param permission 要检查的权限
     * @return 如果权限被拒绝，则返回 true；否则返回 false
     */
    private boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
