package com.pridavio.guanlibao.singleproject.bean;

/**
 * An attachment of a meeting (AddMeetingDatilBean holds a list of them). No member is used.
 */
public class AddMeetingFileBean {
}
