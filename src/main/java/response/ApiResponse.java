/*
 * Every request type here is parameterized by this envelope; callers compare code with
 * CODE_SUCCESS and, on failure, show msg, as LoginPresenter does in a toast.
 */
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
    public static class Builder<T> {
        private final ApiResponse<T> response = new ApiResponse<>();

        public Builder() {
            // Every built response carries the success code; the builder offers no way to set
            // another.
            response.code = CODE_SUCCESS;
        }

        /** Typed by the data, so that `new Builder<>().data(list).build()` is an ApiResponse of the list's type. */
        @SuppressWarnings("unchecked")
        public <D> Builder<D> data(D data) {
            // The cast only retypes this same builder, so both share one response.
            Builder<D> builder = (Builder<D>) this;
            builder.response.data = data;
            return builder;
        }

        public ApiResponse<T> build() {
            return response;
        }
    }
}
