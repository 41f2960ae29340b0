package com.gardavex.whiteboardsdk.model;

/**
 * 白板工具类型: the tool a board draws with. {@code defaule} is the plain pointer (no drawing).
 */
public enum ToolsType {
    /**
     * Renaming a constant changes what name() and valueOf() give for it.
     */
    defaule,
    eraser,
    markerPen,
    nitePen,
    line,
    arrowLine,
    rectangle_hollow,
    rectangle_solid,
    circle_hollow,
    circle_solid,
    text,
    select
}
