// Stand-in for the Play billing helper's IabResult (the billing service can't be had here): a response code
// (0 = success) and a message.
package taltetra.silentmanager.purchase;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response: " + response + ")";
    }
}
