package request;

import work.Job;

public final class ProtoRequest extends Job {
}
