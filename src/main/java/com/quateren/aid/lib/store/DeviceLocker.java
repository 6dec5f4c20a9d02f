/*
 * Locks or unlocks a Container by XORing the header bytes of its first SecureBlock with the UTF-8
 * bytes of a DeviceLock key. Both directions run the same transform. Unlock differs only in that
 * it skips blocks already carrying the devlock_typeused marker and sets that marker afterwards.
 * setDeviceLock must supply a working lock first, because the default lock throws, and that
 * failure surfaces as E_PROC_DEVLOCK.
 */
package com.quateren.aid.lib.store;

import com.quateren.a.c.Logger;
import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.AccountUrlCodec;
import com.quateren.aid.lib.Err;
import com.quateren.aid.lib.block.Container;
import com.quateren.aid.lib.block.SecureBlock;

import java.io.UnsupportedEncodingException;

public final class DeviceLocker {
    private DeviceLock deviceLock;

    public DeviceLocker() {
        deviceLock = new ProxyDeviceLock(); // placeholder until setDeviceLock() is called
    }

    private void applyLock(Container secureBlocks, boolean unlocking) throws AIDException {
        // Reached only after setDeviceLock(null); the container is then left unchanged.
        if (deviceLock == null) {
            Logger.log("DeviceLocking - No DeviceLock");
            return;
        }
        if (secureBlocks.items.size() == 0)
            return;

        // only the first block is checked and processed
        SecureBlock secureBlock = (SecureBlock) secureBlocks.items.elementAt(0);
        String devLockType = secureBlock.attributes.getString("devlock_typeused");
        Logger.log("DeviceLocking -devlockType " + devLockType);
        // A present marker means this block was already unlocked, so a second unlock is skipped;
        // lock ignores the marker.
        if (unlocking && devLockType != null) {
            return;
        }
        String key;
        try {
            key = deviceLock.getKey();
        } catch (Exception e) {
            throw Err.newErrorWithCause(Err.E_PROC_DEVLOCK, e);
        }
        if (key == null)
            throw Err.newError(Err.E_PROC_DEVLOCK);

        byte[] keyBytes;
        try {
            keyBytes = key.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw Err.newError(Err.E_UNSUPPORTED_ENCODING);
        }
        // header must be non-null here; its data field is replaced by the array xorBytes returns.
        secureBlock.header.data = AccountUrlCodec.xorBytes(secureBlock.header.data, keyBytes);
        if (unlocking) {
            secureBlock.attributes.setString("devlock_typeused", "0x10");
        }
        Logger.log("DeviceLocking - Locking/unlocking successful");
    }

    public final void lock(Container container) throws AIDException {
        applyLock(container, false);
    }

    public final void setDeviceLock(DeviceLock lock) {
        deviceLock = lock;
    }

    public final void unlock(Container container) throws AIDException {
        applyLock(container, true);
    }
}
