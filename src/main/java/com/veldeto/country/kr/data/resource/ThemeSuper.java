package com.veldeto.country.kr.data.resource;

/**
 * 테마별 배경 리소스 id (setBackgroundResource 용)
 */
public abstract class ThemeSuper {
    // 상단 바, 드로어 헤더, 재생 박스, 알림 배경
    public abstract int getBarBackground();

    // 목록 등 본문 배경
    public abstract int getMainBackground();

    // 재생 화면 배경
    public abstract int getPlayBackground();
}
