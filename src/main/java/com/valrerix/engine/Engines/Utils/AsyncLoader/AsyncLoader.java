package com.valrerix.engine.Engines.Utils.AsyncLoader;

/**
 * Value of a NodeScript "AsyncLoader" variable: a handle a script keeps for something loading in
 * the background. Scripts only store and compare it.
 */
public class AsyncLoader {
}
