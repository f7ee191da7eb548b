/*
 * Holds the string keys that tag app events. The class comments group them into local screen
 * events, project creation and single-project fee events. Each constant's value is exactly its own
 * name, so a key can be matched against the constant or against its literal text with the same
 * result. The class has only static final fields and no behaviour, so a sender and a receiver must
 * use the same constant for an event to reach its handler.
 */
package com.pridavio.guanlibao.singleproject.events;

public class EventCode {
    /**
     * 本地----------------------------------------------------------------
     */
    public final static String NEWPUR_CHASE_GET_SUP = "NEWPUR_CHASE_GET_SUP";//查询资源后加载供应商布局
    public final static String NEWPUR_CHASE_GET_SPEC = "NEWPUR_CHASE_GET_SPEC";//查询资源后加载材料规格布局
    /**
     * Its value differs from NEWPUR_CHASE_GET_SPEC even though the two share a comment, so the two
     * events stay distinct.
     */
    public final static String NEWPUR_CHASE_GET_SPECA = "NEWPUR_CHASE_GET_SPECA";//查询资源后加载材料规格布局
    public final static String GOMG_REN = "GOMG_REN";//切换工程地点的判断
    public final static String FEN_BAO = "FEN_BAO";//判断是选择全部人员还是当前详项人员
    /**
     * The value CODE is generic; a new key must not reuse a value already in this class, or two
     * events could no longer be told apart.
     */
    public static final String CODE = "CODE";//新建工程
    public static final String CG_TYPE = "CG_TYPE";//采购类型
    public final static String CGFEN_XIANG="CGFEN_XIANG";//采购清单详项结果
    public final static String CGFEN_XIANG_TWO = "CGFEN_XIANG_TWO";//采购清单详项合同结果
    public final static String CGFEN_XIANG_XIU = "CGFEN_XIANG_XIU";//采购清单修改
    public final static String PROJEC_DEAL = "PROJEC_DEAL";
    public final static String MATERIAL_DETIAL = "MATERIAL_DETIAL";
    public final static String LEASESTORAGE_DEAL = "LEASESTORAGE_DEAL";//委托仓储
    public final static String RETURN_DEAL = "RETURN_DEAL";//退场
    public final static String REFUN_DEAL = "REFUN_DEAL";//转场
    public final static String GET_FEN_BAO_CONTRACT_DETAIL = "GET_FEN_BAO_CONTRACT_DETAIL";//获取分包合同详情
    public final static String UNIT_TYPE_SELECTED = "UNIT_TYPE_SELECTED";//选择单位类型




    /**
     * 创建工程----------------------------------------------------------------
     */
    public final static String CREATE_SINGLE_PROJECT_SUCCESS = "CREATE_SINGLE_PROJECT_SUCCESS"; //创建工程成功
    public final static String IS_NEED_CREATE_SINGLE_PROJECT = "IS_NEED_CREATE_SINGLE_PROJECT"; //刷新本地资源（加载分区）

    /**
     * 单项目费用----------------------------------------------------------------
     */
    public final static String SINGLE_PROJECT_SWITCH_PRO = "SINGLE_PROJECT_SWITCH_PRO"; //切换单项目

    /**
     * The fee keys below each carry their own value, so for example editing an income and deleting
     * one are told apart by key alone.
     */
    public final static String SINGLE_FEE_GET_PROJECT_DETAIL = "SINGLE_FEE_GET_PROJECT_DETAIL"; //获取签字后单项目明细

    public final static String SINGLE_FEE_COST_SEARCH = "SINGLE_FEE_COST_SEARCH"; //支出列表搜索

    public final static String SINGLE_FEE_PURCHARSE_EDIT = "SINGLE_FEE_PURCHARSE_EDIT"; //采购编辑

    public final static String SINGLE_FEE_RENT_EDIT = "SINGLE_FEE_RENT_EDIT"; //租赁
    public final static String SINGLE_FEE_WORKER_EDIT = "SINGLE_FEE_WORKER_EDIT"; //人工
    public final static String SINGLE_FEE_OTHER_EDIT = "SINGLE_FEE_OTHER_EDIT"; //其他
    public final static String SINGLE_FEE_COST_PURCHASE_DETAIL = "SINGLE_FEE_COST_PURCHASE_DETAIL"; //点击采购条目

    public final static String SINGLE_FEE_INCOME_EDIT = "SINGLE_FEE_INCOME_EDIT"; //收入编辑
    public final static String SINGLE_FEE_INCOME_DEL = "SINGLE_FEE_INCOME_DEL"; //删除收入

    public final static String TO_SINGLE_PROJECT_FEE_DETAIL = "TO_SINGLE_PROJECT_FEE_DETAIL"; //到单项目费用明细界面

}
