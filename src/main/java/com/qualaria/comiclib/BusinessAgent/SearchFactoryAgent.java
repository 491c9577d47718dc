package com.qualaria.comiclib.BusinessAgent;

/*
 * 搜索工厂代理
 */
public class SearchFactoryAgent {
}
