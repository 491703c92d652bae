/*
 * An empty bean class with no fields or methods.
 */
package com.selbetra.kejigs.bean;

public class BaseLoginResult {
}
