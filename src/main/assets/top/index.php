<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>Number Touch</title>
<style>
body { margin: 0; padding: 16px; background: #000; color: #fff; font-family: sans-serif; text-align: center; }
button { display: block; width: 80%; margin: 12px auto; padding: 14px; border: 0; border-radius: 8px;
  background: #1565c0; color: #fff; font-size: 20px; }
</style>
</head>
<body>
<h1>Number Touch</h1>
<button onclick="jsEvent.startButtonOnClick()">Start</button>
<button onclick="jsEvent.rankingButtonOnClick()">Ranking</button>
<button onclick="jsEvent.ruleButtonOnClick()">Settings</button>
<button onclick="jsEvent.shopButtonOnClick()">Shop</button>
<button onclick="jsEvent.albamButtonOnClick()">Album</button>
<button onclick="jsEvent.onedroidButtonOnClick()">More games</button>
</body>
</html>
