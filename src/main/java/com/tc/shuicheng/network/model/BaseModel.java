/*
 * Empty class with no fields or methods of its own.
 */
package com.tc.shuicheng.network.model;

public class BaseModel {
}
