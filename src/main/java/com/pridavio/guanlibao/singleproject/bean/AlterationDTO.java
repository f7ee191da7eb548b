package com.pridavio.guanlibao.singleproject.bean;

/**
 * A purchase item. NewpurchaseActivity only declares a field of this type and sends its items as
 * Dtos, so no member is used.
 */
public class AlterationDTO {
}
