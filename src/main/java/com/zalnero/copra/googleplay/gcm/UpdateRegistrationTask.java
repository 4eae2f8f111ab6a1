/*
 * Sends the registrar's registrationId to native code, reading the field when run executes rather
 * than when the task is built.
 */
package com.zalnero.copra.googleplay.gcm;

import com.zalnero.copra.NativeWrapper;

class UpdateRegistrationTask implements Runnable {
    final GcmRegistrar registrar;
    UpdateRegistrationTask(GcmRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void run() {
        NativeWrapper.javaCallCpp("cp.GCM_UpdateRegistrationId", this.registrar.registrationId);
    }
}
