package com.dorrevik.libcore.manager;

/**
 * The library's manager; the screens hold one but call none of its members.
 */
public class LibManager {
}
