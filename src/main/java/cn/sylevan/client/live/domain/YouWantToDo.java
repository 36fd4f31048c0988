/*
 * A callback with one no-argument action; LayoutVideoView runs it to hide the player.
 */
package cn.sylevan.client.live.domain;

/**
 * 交给播放窗口的动作，窗口需要时调用
 */
public abstract class YouWantToDo {

    public abstract void toDo();
}
