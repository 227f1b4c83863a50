package com.veldeto.country.kr.old;

/**
 * 이전 버전 DB(radio.db) tb_fav 한 행
 */
public class OldFavoriteVo {
	public int seq;
	public boolean fav;
	public int fav_send;
	public int ord;
}
