// The encryption service: clients register a callback, then ask for a text to be encrypted.
package com.health.lib_service;

import com.health.lib_service.IServiceAidlInterface_callback;

interface IServiceAidlInterface {
    void registerClient(IServiceAidlInterface_callback callback);
    void unregisterClient(IServiceAidlInterface_callback callback);
    void encryption(String pass);
}
