package response;

/**
 * One answer of the app's server: a code (200 = success), a message and the data of type T.
 */
public class ApiResponse<T> {
    public static final int CODE_SUCCESS = 200;

    public int code;
    public String msg;
    public T data;

    /**
     * Builds a response without a request, e.g. for a list read from a local store.
     */
    public static class HttpRequestBuilder<T> {
        private final ApiResponse<T> response = new ApiResponse<>();

        public HttpRequestBuilder() {
            response.code = CODE_SUCCESS;
        }

        public HttpRequestBuilder<T> data(T data) {
            response.data = data;
            return this;
        }

        public ApiResponse<T> build() {
            return response;
        }
    }
}
