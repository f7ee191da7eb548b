package com.pridavio.guanlibao.singleproject.bean;

/**
 * A staff member to be added from the contacts. The screens only declare a list of this type, so no
 * member is used.
 */
public class NewStaffBean {
}
