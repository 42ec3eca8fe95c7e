/*
 * A plain holder that pairs a success flag with a message, both set by the one constructor.
 */
package online.ho.View.eating.recognize;

/**
 * 用于 电子秤模块
 * 类用与 连接电子秤
 */
public class ElecScaleConnectEvent {
    public boolean isSuccess;
    public String message;

    public ElecScaleConnectEvent(boolean isSuccess,String message){
        this.isSuccess = isSuccess;
        this.message = message;
    }

}
