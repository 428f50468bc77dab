/*
 * Central list of analytics event and page name strings, grouped by screen: detail, grid, photo
 * viewer, paths, slides, film lists, film buttons, history and mine. It holds no state or logic,
 * only const strings in the companion object.
 */
package com.beldenex.nastv.utils

/**
 * Holds only event and page name strings. Changing a value changes what gets recorded under that
 * name, while renaming a constant does not.
 */
class Analytics {

    /**
     * As const values, these strings are inlined into each use at compile time, so code in other
     * modules keeps the old string until it is rebuilt.
     */
    companion object {

        /**
         * 查看内容页面
         */
        const val PAGE_DETAIL = "page_detail"

        /**
         * Actions on the detail page share the page_detail prefix.
         */
        const val PAGE_DETAIL_MORE = "page_detail_more"
        /**
         * Every value here must stay distinct, or two different actions would be recorded under
         * one name.
         */
        const val PAGE_DETAIL_META = "page_detail_meta"
        const val PAGE_DETAIL_FAVORITE = "page_detail_favorite"
        const val PAGE_DETAIL_PLAY = "page_detail_play"
        const val PAGE_DETAIL_SELECTION = "page_detail_selection"
        /**
         * The value is spelled recommond, as are the two film recommend values; changing the
         * spelling would record under a new name and split the counts.
         */
        const val PAGE_DETAIL_RECOMMEND_CLICK = "page_detail_recommond_click"

        /**
         * 首页的的面板和内容点击
         */
        const val PAGE_GRID = "page_grid"
        /**
         * Its value is upper case, unlike every other value here, and it is recorded exactly as
         * written.
         */
        const val PAGE_GRID_MENU_SHOW = "PAGE_GRID_MENU_SHOW"
        const val PAGE_GRID_MENU_CLICK = "page_grid_menu_click"
        const val PAGE_GRID_CLICK = "page_grid_click"

        /**
         * 照片查看器
         */
        const val PAGE_PHOTO_VIEWER = "page_photo_viewer"

        /**
         * Up and down navigation and opening detail inside the photo viewer.
         */
        const val PAGE_PHOTO_UP_CLICK = "page_photo_up_click"
        const val PAGE_PHOTO_DOWN_CLICK = "page_photo_down_click"
        const val PAGE_PHOTO_DETAIL_CLICK = "page_photo_detail_click"

        /**
         * 路径
         */
        const val PAGE_FILE_MENU_CLICK = "page_file_menu_click"
        /**
         * File list and photo list item clicks share the path group.
         */
        const val PAGE_FILE_ITEM_CLICK = "page_file_item_click"
        /**
         * Photo item clicks have their own name apart from page_file_item_click, so the two are
         * counted separately.
         */
        const val PAGE_PHOTO_ITEM_CLICK = "page_photo_item_click"

        /**
         * 幻灯片面板
         */
        const val PAGE_PHOTO_SLIDER = "page_photo_slider"

        /**
         * 影单
         */
        const val PAGE_FILM_FAVORITE_CLICK = "page_film_favorite_click"
        /**
         * Each film list has a plain click and a separate "more" click, so opening an item and
         * expanding the list are counted apart.
         */
        const val PAGE_FILM_FAVORITE_MORE_CLICK = "page_film_favorite_more_click"
        const val PAGE_FILM_RECENT_CLICK = "page_film_recent_click"
        const val PAGE_FILM_RECENT_MORE_CLICK = "page_film_recent_more_click"
        const val PAGE_FILM_RECOMMEND_MORE_CLICK = "page_film_recommond_more_click"
        const val PAGE_FILM_RECOMMEND_CLICK = "page_film_recommond_click"

        /**
         * film的其它按钮
         */
        const val PAGE_FILM_HELP_CLICK = "page_film_help_click"
        const val PAGE_FILM_REFRESH_CLICK = "page_film_refresh_click"
        const val PAGE_FILM_QUALITY_CLICK = "page_film_quality_click"
        const val PAGE_FILM_TYPE_CLICK = "page_film_type_click"
        const val PAGE_FILM_RECORD_CLICK = "page_film_record_click"

        /**
         * History entries are split by media type, plus the "more" entry.
         */
        const val PAGE_HISTORY_MORE_CLICK = "page_history_more_click"
        const val PAGE_HISTORY_IMAGE_CLICK = "page_history_image_click"
        /**
         * Image and video history clicks are separate names, so a total across both means adding
         * the two.
         */
        const val PAGE_HISTORY_VIDEO_CLICK = "page_history_video_click"

        /**
         * Actions on the mine page.
         */
        const val PAGE_MINE_SHORTCUT_CLICK = "page_mine_shortcut_click"
        const val PAGE_MINE_CHANGEBG_CLICK = "page_mine_changebg_click"
        const val PAGE_MINE_EXIT_CLICK = "page_mine_exit_click"
        const val PAGE_MINE_VERSION_CLICK = "page_mine_version_click"
        const val PAGE_MINE_ABOUT_CLICK = "page_mine_about_click"
    }
}
