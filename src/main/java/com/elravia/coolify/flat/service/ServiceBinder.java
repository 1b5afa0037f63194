/*
 * Binder whose only state is a reference to the given CoolifyFlatService.
 */
package com.elravia.coolify.flat.service;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    final CoolifyFlatService service;

    public ServiceBinder(CoolifyFlatService coolifyFlatService) {
        this.service = coolifyFlatService;
    }
}
