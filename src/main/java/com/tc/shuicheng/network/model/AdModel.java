/*
 * Plain holder of one ad's id, title, summary, image and content URLs and its date range, all as
 * strings.
 */
package com.tc.shuicheng.network.model;

public class AdModel {
    public String valid_date_end;
    public String advertisement_id;
    public String title;
    public String summary;
    public String image_url;
    public String content_url;
    public String valid_date_start;
}
