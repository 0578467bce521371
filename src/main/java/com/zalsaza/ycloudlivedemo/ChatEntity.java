package com.zalsaza.ycloudlivedemo;

import com.google.gson.Gson;

public class ChatEntity {
    public boolean mIsSelf = false;
    public String mText = "";
    public String mNickName = "";
    public int mColor = 0;
    private String mChatId = "";//聊天消息ID

    public String getmChatId() {
        return mChatId;
    }

    public void setmChatId(String mChatId) {
        this.mChatId = mChatId;
    }

    public String getText() {
        return mText;
    }

    /**
     * mText holds the JSON object encoded once more as a JSON string. For example, "hi" gives
     * "{\"content\":\"hi\",\"nickName\":\"Name\"}" including the outer quotes.
     */
    public void setText(String mText) {
        Gson gson=new Gson();
        String str = "{\"content\":\"" + mText+ "\"," + "\"nickName\":\"Name\"}" ;
        this.mText = gson.toJson(str);
    }

    @Override
    public String toString() {
        return "ChatEntity [mIsSelf=" + mIsSelf + ", mText=" + mText
                + ", mNickName=" + mNickName + ", mColor=" + mColor
                + ", mChatId=" + mChatId + "]";
    }
}
