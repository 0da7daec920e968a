// The encryption service's answer to a registered client.
package com.health.lib_service;

interface IServiceAidlInterface_callback {
    void onCallback(String pass);
}
