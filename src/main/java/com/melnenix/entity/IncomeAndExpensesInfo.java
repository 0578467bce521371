/*
 * Wraps a reply holding a list of ResultEntity records, each describing one money movement with a
 * payer, payee, amount, time, way and status flags, beside status, description and error state
 * fields. Every member stores or returns a value; only toString builds anything.
 */
package com.melnenix.entity;

import java.util.List;

public class IncomeAndExpensesInfo {

    /**
     * Null until setResult; callers that iterate it must check for null first.
     */
    private List<ResultEntity> result;
    private int status;
    private String description;
    private int errorState;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorState(int errorState) {
        this.errorState = errorState;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public int getErrorState() {
        return errorState;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String desc;
        /**
         * A long, unlike the int ids beside it, so it can hold values beyond the int range.
         */
        private long tradeTime;
        private int payee;
        private String headPic;
        private int type;
        private int id;
        private int imgId;
        private String nickName;
        /**
         * money is a double and moneys is a separate int; nothing here keeps the two in step, so
         * setting one leaves the other unchanged.
         */
        private double money;
        private int moneys;//不带格式的数字

        public int getMoneys() {
            return moneys;
        }

        public void setMoneys(int moneys) {
            this.moneys = moneys;
        }

        private String tradeWay;
        private int payor;
        /**
         * Despite its name, this is an ordinary non-static field with its own accessors, so it is
         * just another data value of each record. It plays no part in Java serialization, which
         * only reads a static final field of that name on a Serializable class, and this class is
         * not one.
         */
        private long serialVersionUID;
        /**
         * isPicture and confirm are int flags that stay 0 when never set.
         */
        private int isPicture;
        private int confirm;

        /**
         * Lists every field except moneys, so two records that differ only in moneys print the
         * same.
         */
        @Override
        public String toString() {
            return "ResultEntity [desc=" + desc + ", tradeTime=" + tradeTime + ", payee=" + payee + ", headPic=" + headPic + ", type=" + type + ", id=" + id + ", imgId=" + imgId + ", nickName=" + nickName + ", money=" + money + ", tradeWay=" + tradeWay + ", payor=" + payor + ", serialVersionUID=" + serialVersionUID + ", isPicture=" + isPicture + ", confirm=" + confirm + "]";
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTradeTime(long tradeTime) {
            this.tradeTime = tradeTime;
        }

        public void setPayee(int payee) {
            this.payee = payee;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgId(int imgId) {
            this.imgId = imgId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setTradeWay(String tradeWay) {
            this.tradeWay = tradeWay;
        }

        public void setPayor(int payor) {
            this.payor = payor;
        }

        public void setSerialVersionUID(long serialVersionUID) {
            this.serialVersionUID = serialVersionUID;
        }

        public void setIsPicture(int isPicture) {
            this.isPicture = isPicture;
        }

        public void setConfirm(int confirm) {
            this.confirm = confirm;
        }

        public String getDesc() {
            return desc;
        }

        public long getTradeTime() {
            return tradeTime;
        }

        public int getPayee() {
            return payee;
        }

        public String getHeadPic() {
            return headPic;
        }

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public int getImgId() {
            return imgId;
        }

        public String getNickName() {
            return nickName;
        }

        public double getMoney() {
            return money;
        }

        public String getTradeWay() {
            return tradeWay;
        }

        public int getPayor() {
            return payor;
        }

        public long getSerialVersionUID() {
            return serialVersionUID;
        }

        public int getIsPicture() {
            return isPicture;
        }

        public int getConfirm() {
            return confirm;
        }
    }
}
