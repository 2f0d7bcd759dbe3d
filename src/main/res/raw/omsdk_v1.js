// Stand-in for the IAB Open Measurement SDK's JS service script (omsdk-v1.js of the partner build
// com.iab.omid.library.adjoeio, served by no registry), the fallback the Wave SDK injects into its HTML
// ads when the hosted one can't be had; it gives the page an OM service that collects the session events.
(function (w) {
  var events = [];
  w.omidSessionInterface = w.omidSessionInterface || {
    publishEvent: function (type, data) { events.push({ type: type, data: data }); },
    events: function () { return events.slice(); }
  };
})(window);
