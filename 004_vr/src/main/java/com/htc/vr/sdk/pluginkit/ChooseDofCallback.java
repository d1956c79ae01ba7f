/*
 * The callback that ChooseDofActivity's result reaches: the 3dof or 6dof choice, sent as the
 * ordinal of EnumDof.
 */
package com.htc.vr.sdk.pluginkit;

/**
 * Receives the degree of freedom the user chose in ChooseDofActivity; the enum's ordinal is the
 * result code that the activity sends.
 */
public interface ChooseDofCallback {
    enum EnumDof {
        THREE_DOF,
        SIX_DOF
    }

    void onChose(EnumDof dof);
}
