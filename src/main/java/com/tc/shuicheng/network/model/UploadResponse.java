/*
 * Holds only a resource_id string.
 */
package com.tc.shuicheng.network.model;

public class UploadResponse {
    public String resource_id;
}
