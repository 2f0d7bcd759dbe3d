// Stand-in for the backend's wrapper script (served at v1/config/wrapper; the SDK fills in its config and injects it in an
// ad's WebView). It answers the calls AdWebViewController and AdViewController make: its own value
// {location, entries}; window.getEntries() (the page's URLs not sent yet), getHtml() {html}, getTag() {tag},
// closePort(); on the "ge_request" WebMessage it keeps the port, answers "ge_response", then posts new entries.
(function () {
  var cfg = #{cfg};
  var sent = {};
  var port = null;
  function entries() {
    var out = [];
    function add(url, type) {
      if (url && url.indexOf('http') === 0 && !sent[url]) { sent[url] = true; out.push({url: url, type: type}); }
    }
    var nodes = document.querySelectorAll('[src],[href]');
    for (var i = 0; i < nodes.length; i++) add(nodes[i].src || nodes[i].href, nodes[i].tagName.toLowerCase());
    if (window.performance && performance.getEntriesByType) {
      performance.getEntriesByType('resource').forEach(function (e) { add(e.name, e.initiatorType); });
    }
    return out;
  }
  window.getEntries = entries;
  window.getHtml = function () { return {html: document.documentElement.outerHTML}; };
  window.getTag = function () {
    var script = document.querySelector('script:not([src])');
    return {tag: script ? script.textContent : document.body.innerHTML};
  };
  window.closePort = function () { if (port) port.close(); port = null; return true; };
  window.addEventListener('message', function (e) {
    if (e.data !== 'ge_request' || !e.ports || !e.ports[0]) return;
    port = e.ports[0];
    port.postMessage('ge_response');
    var post = function () { var found = entries(); if (port && found.length) port.postMessage(JSON.stringify(found)); };
    post();
    setInterval(post, cfg.pollMs || 500);
  });
  return {location: location.href, entries: entries()};
})();
