/*
 * Serializable holder of update text, title, version, a force flag and an APK URL string.
 */
package com.tc.shuicheng.network.model;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    public String content;
    public String title;
    public String version;
    public boolean is_force;
    public String apk_url;
}
