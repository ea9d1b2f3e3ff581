/*
 * String identifiers for menus, actions and status-line fields. Each is a distinct dotted value
 * under the com.xj.anylogic.actions namespace, kept in one class so that any code naming an item
 * through these constants uses identical text.
 */
package com.xj.anylogic.actions;

public class ActionsConstants {
    /**
     * Menu identifiers share the ".menu." segment. ORDER_MENU's value ends in "arrange", so code
     * must use the constant rather than a string built from the constant's name.
     */
    public static final String GROUPING_MENU = "com.xj.anylogic.actions.menu.grouping";
    public static final String EXISTING_GROUPS_MENU = "com.xj.anylogic.actions.menu.existinggroups";
    public static final String ORDER_MENU = "com.xj.anylogic.actions.menu.arrange";
    public static final String ALIGN_MENU = "com.xj.anylogic.actions.menu.align";
    public static final String TRANSFORM_MENU = "com.xj.anylogic.actions.menu.transform";
    public static final String VIEW_MENU = "com.xj.anylogic.actions.menu.view";
    public static final String SELECT_MENU = "com.xj.anylogic.actions.menu.select";
    /**
     * The selection action ids carry the ".select." segment, one level below the namespace used by
     * SELECT_MENU.
     */
    public static final String SELECT_ALL_ACTION = "com.xj.anylogic.actions.select.selectall";
    public static final String SELECT_GROUP_CONTENTS_ACTION = "com.xj.anylogic.actions.select.selectgroupcontents";
    public static final String SELECT_WALLS_ACTION = "com.xj.anylogic.actions.select.selectwalls";
    /**
     * The four stacking-order ids share the ".zorder." segment, which differs from ORDER_MENU's
     * ".menu.arrange" value.
     */
    public static final String BRING_TO_FRONT_ACTION = "com.xj.anylogic.actions.zorder.bringtofront";
    public static final String BRING_FORWARD_ACTION = "com.xj.anylogic.actions.zorder.bringforward";
    public static final String SEND_BACKWARD_ACTION = "com.xj.anylogic.actions.zorder.sendbackward";
    public static final String SEND_TO_BACK_ACTION = "com.xj.anylogic.actions.zorder.sendtoback";
    /**
     * Six alignment ids, three horizontal and three vertical, share ".align." with ALIGN_MENU's
     * last segment but sit one level deeper.
     */
    public static final String HORIZONTAL_ALIGN_LEFT = "com.xj.anylogic.actions.align.horizontalleft";
    public static final String HORIZONTAL_ALIGN_CENTER = "com.xj.anylogic.actions.align.horizontalcenter";
    public static final String HORIZONTAL_ALIGN_RIGHT = "com.xj.anylogic.actions.align.horizontalright";
    public static final String VERTICAL_ALIGN_TOP = "com.xj.anylogic.actions.align.verticaltop";
    public static final String VERTICAL_ALIGN_CENTER = "com.xj.anylogic.actions.align.verticalcenter";
    public static final String VERTICAL_ALIGN_BOTTOM = "com.xj.anylogic.actions.align.verticalbottom";
    /**
     * These two name status-line categories rather than actions, and they use the ".status."
     * segment.
     */
    public static final String STATUS_CATEGORY_COORDINATES_FIELD = "com.xj.anylogic.actions.status.coordinates";
    public static final String STATUS_CATEGORY_HIDE_FIELD = "com.xj.anylogic.actions.status.hide";
    /**
     * Most editing action ids use ".edit.". UNGROUP_ACTION uses ".group.", EDIT_POINTS_ACTION has
     * no middle segment and LOCK_ACTION uses ".locking.", so no id can be derived from its
     * constant's name.
     */
    public static final String CREATE_SHADOW_ACTION = "com.xj.anylogic.actions.edit.createshadow";
    public static final String CREATE_DATASET_ACTION = "com.xj.anylogic.actions.edit.createdataset";
    public static final String ADD_REMOVE_SHAPES_ACTION = "com.xj.anylogic.actions.edit.addremoveshapes";
    public static final String REMOVE_FROM_GROUP_ACTION = "com.xj.anylogic.actions.edit.removeshapesfromgroup";
    public static final String CREATE_GROUP_ACTION = "com.xj.anylogic.actions.edit.creategroup";
    public static final String ADD_TO_GROUP_ACTION = "com.xj.anylogic.actions.edit.addtogroup";
    public static final String CONVERT_TO_WALLS_ACTION = "com.xj.anylogic.actions.edit.converttowalls";
    public static final String CONVERT_TO_NETWORK_ELEMENTS_ACTION = "com.xj.anylogic.actions.edit.converttonetworkselements";
    public static final String CONVERT_TO_RAIL_ELEMENTS_ACTION = "com.xj.anylogic.actions.edit.converttorailelements";
    public static final String UNGROUP_ACTION = "com.xj.anylogic.actions.group.ungroup";
    public static final String EDIT_POINTS_ACTION = "com.xj.anylogic.actions.editpoints";
    /**
     * LOCKING_MENU and CONVERT_MENU follow the ".menu." pattern even though they are declared
     * among action ids.
     */
    public static final String LOCK_ACTION = "com.xj.anylogic.actions.locking.lock";
    public static final String LOCKING_MENU = "com.xj.anylogic.actions.menu.locking";
    public static final String CONVERT_MENU = "com.xj.anylogic.actions.menu.convert";
    public static final String CONVERT_TO_TARGET_LINES_ACTION = "com.xj.anylogic.actions.edit.converttotargetlines";
    public static final String CONVERT_TO_AREAS_ACTION = "com.xj.anylogic.actions.edit.converttoareas";
    /**
     * CREATE_CONTROL_MENU and CREATE_CHART_MENU are menu ids placed under ".edit." with a "menu"
     * suffix, not under ".menu." like the menus at the top. Each pairs with the action id on the
     * line before it.
     */
    public static final String CREATE_CONTROL_ACTION = "com.xj.anylogic.actions.edit.createcontrol";
    public static final String CREATE_CONTROL_MENU = "com.xj.anylogic.actions.edit.createcontrolmenu";
    public static final String CREATE_CHART_ACTION = "com.xj.anylogic.actions.edit.createchart";
    public static final String CREATE_CHART_MENU = "com.xj.anylogic.actions.edit.createchartmenu";
    public static final String SPLIT_ACTION = "com.xj.anylogic.actions.edit.split";
    public static final String APPEND_POINTS_ACTION = "com.xj.anylogic.actions.edit.appendpoints";
    /**
     * New entries must keep their values distinct from all of the above, because two constants
     * with the same text could not be told apart by value.
     */
    public static final String CONVERT_EMBEDDED_OBJECTS_ACTION = "com.xj.anylogic.actions.edit.convertembeddedobjects";
}
