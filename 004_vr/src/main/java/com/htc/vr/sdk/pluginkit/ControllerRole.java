/*
 * Tracks a controller's current role and its default role, and tells an optional listener when
 * either one changes. isDominantHand reports whether the current role equals the default role. The
 * role starts at -1, and the default role starts at Java's int default of 0.
 */
package com.htc.vr.sdk.pluginkit;

final class ControllerRole
{
    private int controllerRole, defaultControllerRole;
    private ControllerRoleListener controllerRoleListener = null;

    public ControllerRole()
    {
        // With -1 as the starting value, the first update with any non-negative role counts as a
        // change and notifies the listener.
        controllerRole = -1;
    }

    public int getControllerRole()
    {
        return controllerRole;
    }

    public boolean isDominantHand()
    {
        return defaultControllerRole == controllerRole;
    }

    public void updateControllerRole( int role, int defaultRole ) {
        Logger.Log( "updateControllerRole, role: " + role + ", isDefaultRole: " + ( defaultRole == role ? "true" : "false" ) );

        // The two checks are independent, so one call can fire onControllerRoleChange and then
        // onDominantHandChange, in that order. Each callback sees the field it concerns already
        // updated.
        if( controllerRole != role )
        {
            Logger.Log( "controller role has been changed, role changed from " + controllerRole + " to " + role );
            controllerRole = role;

            if( controllerRoleListener != null ) controllerRoleListener.onControllerRoleChange();
        }

        // The default role starts at 0, so a first update with defaultRole 0 does not fire
        // onDominantHandChange.
        if( defaultRole != defaultControllerRole )
        {
            Logger.Log( "dominant hand has been changed, from " + defaultControllerRole + " to " + defaultRole );
            defaultControllerRole = defaultRole;

            if( controllerRoleListener != null ) controllerRoleListener.onDominantHandChange();
        }
    }

    public void setControllerRoleListener(ControllerRoleListener listener)
    {
        controllerRoleListener = listener;
    }
}
