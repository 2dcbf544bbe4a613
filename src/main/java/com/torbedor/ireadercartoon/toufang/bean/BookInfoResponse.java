/*
 * Data holder for the fields of a book info response body, with a toString that lists each field.
 */
package com.torbedor.ireadercartoon.toufang.bean;

public class BookInfoResponse {

    public static class Body {
        public String resource_id;
        public String campaign_id;
        public int channel_id;
        public String chapter;

        @Override
        public String toString() {
            return "Body{resource_id=" + resource_id + ", campaign_id=" + campaign_id + ", channel_id=" + channel_id
                    + ", chapter=" + chapter + "}";
        }
    }
}
