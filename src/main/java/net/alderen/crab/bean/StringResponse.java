/*
 * Mutable wrapper around a single response string, with a getter and a setter.
 */
package net.alderen.crab.bean;

public class StringResponse {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
