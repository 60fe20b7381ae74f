{"stat": "success", "msg": "", "order": "SI0000001", "url": "${base}/pay.example/pay.htm", "params": "out_trade_no=\"SI0000001\"&total_fee=\"0\""}
