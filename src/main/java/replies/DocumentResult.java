package replies;

import app.messages.Document;

import transport.Response;

public final class DocumentResult extends Response {
    public Document values;
}
