package com.melraro.base.model;

/**
 * One match in a text. ActivityGroupChat only declares a list of them, so only the type is here.
 */
public class MatcherGroup {
}
