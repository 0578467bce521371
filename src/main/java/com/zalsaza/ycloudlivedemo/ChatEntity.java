/*
 * Holds one chat message; setText wraps raw text in the JSON form that ChatAdpter parses, so
 * getText returns that JSON rather than the text passed in.
 */
package com.zalsaza.ycloudlivedemo;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChatEntity {
    public boolean mIsSelf = false;
    /**
     * Public, so assigning it directly skips the JSON wrapping that setText applies.
     */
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
     * mText holds the JSON object that ChatAdpter reads. For example, "hi" gives
     * {"content":"hi","nickName":"Name"}.
     */
    public void setText(String mText) {
        Gson gson=new Gson();
        // LinkedHashMap keeps insertion order, so the JSON lists content before nickName.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("content", mText);
        map.put("nickName", "Name");
        this.mText = gson.toJson(map);
    }

    @Override
    public String toString() {
        return "ChatEntity [mIsSelf=" + mIsSelf + ", mText=" + mText
                + ", mNickName=" + mNickName + ", mColor=" + mColor
                + ", mChatId=" + mChatId + "]";
    }
}
