package com.tordabex.manager;

/**
 * Declared as a field (mgr) by the homework screens, which never create or call it: it holds
 * nothing and does nothing.
 */
public class DBManager {
}
