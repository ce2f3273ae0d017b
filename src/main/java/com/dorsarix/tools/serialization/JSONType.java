package com.dorsarix.tools.serialization;

/** Type token: a subclass names, as its type argument, the class that JSONUtils.fromJson builds. */
public class JSONType<T> {
}
