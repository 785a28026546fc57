package com.prisavan.activities;

/**
 * 选择考试（另一入口，页面相同）
 */
public class SelectExaminTwoActivity extends SelectExaminActivity {
}
