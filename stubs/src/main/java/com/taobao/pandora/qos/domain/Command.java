package com.taobao.pandora.qos.domain;

/**
 * Stand-in for the container's qos module, not the real one: only its presence is looked for.
 */
public class Command {
}
