#!/bin/bash
# Makes the placeholder art PNGs of the room screens' controls (the drawing tool bar and its
# popups, the page bar, the board windows' buttons, the one-to-one room's control bar button,
# the live class's chat row): one plain shape each, with a short word of the control's job.
# Needs Debian's imagemagick and fonts-wqy-zenhei (see README). Run from the repository's root.
set -euo pipefail
CONVERT=/usr/bin/convert
FONT=/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc
RES=src/main/res

# png FOLDER/NAME WxH SHAPE FILL [WORD POINTSIZE INK]
# SHAPE is rect, round (rounded rectangle) or oval. INK is the word's colour, or "cut" for a
# word cut out of the shape (icons the code tints: the word then shows what lies behind).
png() {
  local out=$RES/$1.png w=${2%x*} h=${2#*x} shape=$3 fill=$4 word=${5:-} pt=${6:-} ink=${7:-}
  local draw
  case $shape in
    rect) draw="rectangle 0,0 $((w - 1)),$((h - 1))" ;;
    round) draw="roundrectangle 0,0 $((w - 1)),$((h - 1)) $((w / 6)),$((h / 6))" ;;
    oval) draw="ellipse $((w / 2 - 1)).5,$((h / 2 - 1)).5 $((w / 2 - 1)).5,$((h / 2 - 1)).5 0,360" ;;
  esac
  local text=(-font "$FONT" -pointsize "${pt:-1}" -gravity center -annotate +0+0 "$word")
  if [ -z "$word" ]; then
    "$CONVERT" -size "${w}x${h}" xc:none -fill "$fill" -draw "$draw" -strip "PNG32:$out"
  elif [ "$ink" = cut ]; then
    "$CONVERT" -size "${w}x${h}" xc:none -fill "$fill" -draw "$draw" \
      \( -size "${w}x${h}" xc:none -fill black "${text[@]}" \) -compose DstOut -composite -strip "PNG32:$out"
  else
    "$CONVERT" -size "${w}x${h}" xc:none -fill "$fill" -draw "$draw" -fill "$ink" "${text[@]}" -strip "PNG32:$out"
  fi
}

D=drawable-xhdpi M=mipmap-xhdpi INK='#212121'
mkdir -p "$RES/$D"

# Drawing tool bar (YSDrawView): a tile per tool over the state frame (ralvovo_selector_tool_bg,
# ys_selector_draw_*: normal, pressed, selected); disabled frames for select, delete and clear.
png $D/ralvovo_ic_pointer 48x48 round '#B0BEC5' 指针 20 $INK
png $D/ralvovo_ic_select 48x48 round '#80DEEA' 选择 20 $INK
png $D/ralvovo_ic_pen 48x48 round '#A5D6A7' 笔 30 cut
png $D/ralvovo_ic_font 48x48 round '#FFF59D' 文字 20 $INK
png $D/ralvovo_ic_form 48x48 round '#FFCC80' 图形 20 $INK
png $D/ralvovo_ic_eraser 48x48 round '#F48FB1' 橡皮 20 $INK
png $D/ralvovo_ic_del 48x48 round '#EF9A9A' 删除 20 $INK
png $D/ralvovo_ic_clear 48x48 round '#CE93D8' 清空 20 $INK
for n in select del clear; do png $M/ys_icon_draw_${n}_disable 72x72 round '#C5C8CF'; done
png $D/ralvovo_ic_switch_hide 36x36 round '#E0E0E0' 收 24 $INK
png $D/ralvovo_ic_switch_show 36x36 round '#3D8AF7' 展 24 '#FFFFFF'

# Pen and shape popups: the code tints these (white, blue when chosen), so the words are cut out.
png $D/ralvovo_ic_nitepen 56x56 round '#FFF176' 荧光 22 cut
png $D/ralvovo_ic_line 56x56 round '#90CAF9' 直线 22 cut
png $D/ralvovo_ic_arrow 56x56 round '#FFAB91' 箭头 22 cut
png $D/ralvovo_ic_rect_hollow 56x56 rect '#B39DDB' 空心 22 cut
png $D/ralvovo_ic_rect_solid 56x56 rect '#9575CD' 实心 22 cut
png $D/ralvovo_ic_circle_hollow 56x56 oval '#80CBC4' 空心 20 cut
png $D/ralvovo_ic_circle_solid 56x56 oval '#4DB6AC' 实心 20 cut

# Page bar (PagesView): normal, pressed (blue) and disabled (grey) of each button; the round
# reload button, amber while the page loads (selected).
page() {
  png $D/ralvovo_ic_$1 52x52 round "$2" "$3" 20 $INK
  png $D/ralvovo_ic_page_$1_pressed 52x52 round '#3D8AF7' "$3" 20 '#FFFFFF'
  if [ -n "${4:-}" ]; then png $M/ys_icon_page_$1_disable 52x52 round '#5A5E6A' "$3" 20 '#B8BCC6'; fi
}
page left '#80CBC4' 上页 disable
page right '#9FA8DA' 下页 disable
page large '#FFCC80' 放大 disable
page small '#FFAB91' 缩小 disable
page fullscreen '#CE93D8' 全屏
page exit_fullscreen '#F48FB1' 还原
png $D/ralvovo_ic_reload_normal 40x40 oval '#C5E1A5' 刷新 16 $INK
png $D/ralvovo_ic_reload_loading 40x40 oval '#FFD54F' 刷新 16 $INK

# Board windows, media windows and the blackboard bar.
png $D/ralvovo_ic_close 44x44 round '#D32F2F' 关闭 17 '#FFFFFF'
png $D/ralvovo_ic_min 44x44 round '#B0BEC5' 小窗 17 $INK
png $D/ralvovo_ic_max 44x44 round '#90CAF9' 最大 17 $INK
png $D/ralvovo_ic_upload 48x48 round '#E6EE9C' 上传 20 $INK

# One-to-one room's control bar (YSRoomControllerView): the round button at its end that folds
# the bar (selected: folded, so it unfolds).
png $D/ys_direction_fold 40x40 oval '#E0E0E0' 收起 16 $INK
png $D/ys_direction_unfold 40x40 oval '#306FFF' 展开 16 '#FFFFFF'
png $D/ys_direction_off 40x40 oval '#8A8F99' 收起 16 '#E0E0E0'

# Live class's chat row (MessagePageFragment): emoticons, the filter (all: normal and pressed,
# teacher's, mine) and flowers (disabled for 10 s after sending).
png $D/daldatia_icon_emoticon 48x48 oval '#FFC107' 表情 18 '#3E2723'
png $D/daldatia_chat_all_normal 48x48 oval '#757575' 筛选 18 '#FFFFFF'
png $D/daldatia_chat_all_pressed 48x48 oval '#306FFF' 筛选 18 '#FFFFFF'
png $M/ys_icon_chat_admin 48x48 oval '#00796B' 筛选 18 '#FFFFFF'
png $M/ys_icon_chat_self 48x48 oval '#0277BD' 筛选 18 '#FFFFFF'
png $D/daldatia_icon_flower_on 48x48 oval '#D81B60' 鲜花 18 '#FFFFFF'
png $D/daldatia_icon_flower_off 48x48 oval '#D6D6D6' 鲜花 18 '#757575'
