/*
 * Receives a fetched version name together with its numeric version code.
 */
package com.elravia.coolify.flat.version;

public interface VersionCallback {
    void onVersionFetched(String version, int versionCode);
}
