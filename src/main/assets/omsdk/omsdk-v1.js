// Stand-in for the IAB Open Measurement SDK's JS service script (omsdk-v1.js of the partner build
// com.iab.omid.library.audiomob, served by no registry). The plugin injects it into the HTML ad's
// <head>; it gives the ad page an OM service that collects the session events published to it.
(function (w) {
  var events = [];
  w.omidSessionInterface = w.omidSessionInterface || {
    publishEvent: function (type, data) { events.push({ type: type, data: data }); },
    events: function () { return events.slice(); }
  };
})(window);
