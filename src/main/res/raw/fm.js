// The page side of FractionalMessageHandler and LogMessageHandler.
(function () {
  if (window.fm) {
    return;
  }

  var VERSION = "1.0.4";

  function send(url) {
    var iframe = document.createElement("iframe");

    iframe.src = url;
    iframe.style.display = "none";

    (document.body || document.documentElement).appendChild(iframe);
  }

  function logger(level) {
    return function (message) {
      send("log://" + level + "?message=" + encodeURIComponent(message));
    };
  }

  window.fm = {
    getVersion: function () { return VERSION; },
    nobid: function () { send("fm://nobid"); },
    failLoad: function () { send("fm://failLoad"); },
    log: logger("log"),
    warn: logger("warn"),
    debug: logger("debug"),
    error: logger("error")
  };

  send("fm://version?versionString=" + encodeURIComponent(VERSION));
})();
