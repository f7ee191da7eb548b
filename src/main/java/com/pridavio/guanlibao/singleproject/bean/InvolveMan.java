package com.pridavio.guanlibao.singleproject.bean;

/**
 * A person involved in a task (DaiBanBean holds a list of them). No member is used.
 */
public class InvolveMan {
}
