/*
 * Gson-mapped model of the selected exam: its categoryId, template id, unit flag, course list and
 * tab bar items. It is stored as JSON in preferences and passed between pages as an intent extra,
 * so field names must match that stored JSON.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * 选中的考试：科目列表、模板和底部标签栏
 */
public class HomeSelectCourse {
    private String categoryId;
    private int templateId;
    private int isShowUnit;
    private List<CourseListBean> courseList;
    private List<MainBarList> appTabbarList;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    /**
     * Treats a missing tab list like an empty one, so callers need no separate null check.
     */
    public boolean isEmptyBarList() {
        return appTabbarList == null || appTabbarList.isEmpty();
    }

    public static class CourseListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
