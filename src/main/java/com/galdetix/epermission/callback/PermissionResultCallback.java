package com.galdetix.epermission.callback;

/**
 * A PermissionCallback that only wants the results: it never takes over the flow with a rationale.
 */
public abstract class PermissionResultCallback extends PermissionCallback {
}
