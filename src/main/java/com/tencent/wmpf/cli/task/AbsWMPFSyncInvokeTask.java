/*
 * Base for code that answers one kind of sync-invoke request: onInvoke turns a request into its
 * response, and getRespClass names the response class.
 */
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.cli.task.pb.AbstractWMPFSyncInvokeRequest;
import com.tencent.wmpf.cli.task.pb.AbstractWMPFSyncInvokeResponse;

/** The implementation of a sync-invoke stub, registered with WMPFSyncInvokeDispatcher.addTaskImpl. */
public abstract class AbsWMPFSyncInvokeTask<Request extends AbstractWMPFSyncInvokeRequest<?>,
        Response extends AbstractWMPFSyncInvokeResponse> {

    public abstract Response onInvoke(Request request);

    public abstract Class<Response> getRespClass();
}
